/*
 * Pages through the users of one domain with the authentication.user.describe service. An optional
 * filter shifts the start index and adds a name-prefix or e-mail search term. Setting a new filter
 * resets the collection.
 */
package arc.mf.model.authentication;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.authentication.filter.UserFilter;
import arc.mf.object.OrderedCollectionRef;

public class UserCollectionRef extends OrderedCollectionRef<UserRef> {

    private final DomainRef _domain;
    private UserFilter _filter;

    public UserCollectionRef( DomainRef domain) {
    	this( domain, null );
    }

    public UserCollectionRef( DomainRef domain, UserFilter filter ) {
        _domain = domain;
        this._filter = filter;
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w, long start, int size,
            boolean count) {
        _domain.resolveServiceArgs(w);
        if( _filter != null ) {
            // The service index is one based, and a filter may skip ahead. For example, start 10
            // with an offset of 5 sends idx 16, while start 10 with no filter sends idx 11.
            w.add("idx", start + _filter.startOffset() + 1);// is one based
        } else {
        	w.add("idx", start + 1);// is one based
        }
        w.add("size", size);
        if (count) {
            w.add("count", count);
        }
        if(_filter != null) {
            String st = _filter.searchTerm();
            // A null or empty search term adds nothing. Otherwise, a user-type filter searches by
            // name prefix and any other type searches by e-mail.
            if(st != null && ! st.isEmpty()) {
                if(_filter.type().isUser()) {
                    w.add( "prefix", st);
                } else {
                    w.add( "email", st);
                }
            }
        }
    }
    
    public UserFilter filter() {
        return _filter;
    }

    public void setFilter(UserFilter filter) {
        _filter = filter;
        reset();
    }

    @Override
    protected String resolveServiceName() {
        return "authentication.user.describe";
    }

    @Override
    protected UserRef instantiate(XmlElement xe) throws Throwable {
        return UserRef.createDomainIsAttribute(xe);
    }

    @Override
    protected String referentTypeName() {
        return "User";
    }

    @Override
    protected String[] objectElementNames() {
        return new String[] { "user" };
    }

    @Override
    protected long total(XmlElement xe) throws Throwable {
        // The total comes from the size element and is 0 when that element is absent.
        return xe.longValue("size", 0L);
    }

}
