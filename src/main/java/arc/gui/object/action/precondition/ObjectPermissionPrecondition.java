/*
 * Checks permissions by resolving an object reference and handing the result to an
 * AccessPreconditionResolveHandler. That handler reports the outcome to the listener, so the
 * timing of the outcome follows the resolve. The shorter constructor evaluates before interaction.
 */
package arc.gui.object.action.precondition;

import arc.gui.object.action.AccessPreconditionResolveHandler;
import arc.mf.access.AccessControlledResource;
import arc.mf.access.Permission;
import arc.mf.object.ObjectRef;

import java.util.List;

public class ObjectPermissionPrecondition<T extends AccessControlledResource> implements ActionPrecondition {
	
	private EvaluatePrecondition _e;
	private ObjectRef<T> _o;
	private String _description;
	private List<AccessControlledResource> _resources;
	private List<Permission> _permissions;
	
	public ObjectPermissionPrecondition(ObjectRef<T> o, String description, List<AccessControlledResource> resources, List<Permission> permissions) {
		this(EvaluatePrecondition.BEFORE_INTERACTION, o, description, resources, permissions);
	}
	
	public ObjectPermissionPrecondition(EvaluatePrecondition e, ObjectRef<T> o, String description, List<AccessControlledResource> resources, List<Permission> permissions) {
		_e = e;
		_o = o;
		_description = description;
		_resources = resources;
		_permissions = permissions;
	}
	
	@Override
	public String description() {
		return _description;
	}
	
	@Override
	public EvaluatePrecondition evaluate() {
		return _e;
	}

	@Override
	public void execute(ActionPreconditionListener l) {
		// The listener, resource list and permission list are passed to the handler as given.
		_o.resolve(new AccessPreconditionResolveHandler(l,_resources,_permissions));
	}

}
