/*
 * Builds access-control actors from user, domain and role references. A user actor is named by
 * domain, colon and user name, for example system:manager, and also carries the user id; domain
 * and role actors use the bare name.
 */
package arc.mf.model.actor;

import arc.mf.access.Actor;
import arc.mf.access.ActorType;
import arc.mf.model.authentication.DomainRef;
import arc.mf.model.authentication.UserRef;
import arc.mf.model.authorization.RoleRef;

public class ActorFactory {

	private static final String DOMAIN_SEPERATOR = ":";

	public static Actor createFromUser(UserRef user) {

		return new Actor(ActorType.USER, user.domain() + DOMAIN_SEPERATOR
				+ user.name()).setId(user.id());
	}

	public static Actor createFromDomain(DomainRef domain) {

		return new Actor(ActorType.DOMAIN, domain.name());
	}

	public static Actor createFromRole(RoleRef role) {

		return new Actor(ActorType.ROLE, role.name());
	}
}
