package arc.mf.model.asset.relationship.constraint;

/**
 * Placeholder interface
 */
public interface Constraint {

}
