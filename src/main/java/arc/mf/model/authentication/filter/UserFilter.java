package arc.mf.model.authentication.filter;

/**
 * Filter for user listings: a start offset for paging, and a search term matched either against
 * user names (as a prefix) or against e-mail addresses.
 */
public interface UserFilter {

    public static enum Type {
        USER, EMAIL;

        /**
         * True only for USER; EMAIL matches e-mail addresses instead of name prefixes.
         */
        public boolean isUser() {
            return this == USER;
        }
    }

    public long startOffset();

    public String searchTerm();

    public Type type();

}
