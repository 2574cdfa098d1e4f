/*
 * Combines access predicates with a logical and. It checks them in list order and stops at the
 * first unsatisfied one; an empty list counts as satisfied.
 */
package arc.mf.model.authorization;

import arc.mf.client.util.ListUtil;

import java.util.List;

/**
 * 'And' logic predicate
 * 
 */
public class AccessPredicateAnd implements AccessPredicate {

    private List<AccessPredicate> _ps;

    public AccessPredicateAnd(List<AccessPredicate> ps) {
        _ps = ps;
    }

    public AccessPredicateAnd(AccessPredicate... ps) {
        this(ListUtil.list(ps));
    }

    @Override
    public boolean satisfied() {
        for (AccessPredicate p : _ps) {
            if (!p.satisfied()) {
                return false;
            }
        }
        return true;
    }

}
