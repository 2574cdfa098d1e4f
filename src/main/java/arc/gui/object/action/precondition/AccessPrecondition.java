/*
 * Checks access to a fixed list of resources before an action is shown. It passes when no resource
 * fails, and otherwise fails with a message naming the first resource that fails. The outcome is
 * reported to the listener before execute returns.
 */
package arc.gui.object.action.precondition;

import arc.mf.access.AccessControlledResource;
import arc.mf.access.AccessControlledResourceSet;
import arc.mf.client.util.ListUtil;

import java.util.List;

public class AccessPrecondition implements ActionPrecondition {

	private List<AccessControlledResource> _resources;

	public AccessPrecondition(AccessControlledResource... rs) {
		_resources = ListUtil.list(rs);
	}

	public AccessPrecondition(List<AccessControlledResource> rs) {
		_resources = rs;
	}

	@Override
	public String description() {
		return null;
	}

	@Override
	public EvaluatePrecondition evaluate() {
		return EvaluatePrecondition.BEFORE_INTERACTION;
	}
	
	@Override
	public void execute(ActionPreconditionListener l) {
		AccessControlledResource fr = firstFailedResource();
		if (fr == null) {
			l.executed(ActionPreconditionOutcome.PASS, null);
		} else {
			l.executed(ActionPreconditionOutcome.FAIL, accessDiagnostic(fr));
		}
	}

	private AccessControlledResource firstFailedResource() {
		// With a null list there is no resource that can fail, so the check passes.
		if (_resources == null) {
			return null;
		}
		return AccessControlledResourceSet.firstFailedResource(_resources);
	}
	
	private String accessDiagnostic(AccessControlledResource fr) {
		// For a resource named files, the message reads "No access to files".
		String msg = "No access to " + fr.resourceName();
		return msg;
	}
}
