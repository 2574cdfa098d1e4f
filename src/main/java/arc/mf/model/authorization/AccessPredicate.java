package arc.mf.model.authorization;

/**
 * Predicate representing access control logic
 * 
 */
public interface AccessPredicate {

    /**
     * Returns true when the access condition holds.
     */
    public boolean satisfied();

}
