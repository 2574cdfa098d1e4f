/*
 * Gathers one ServiceRef constant per authentication service, each built from the server's service
 * name and grouped roughly into domain, user and LDAP provider operations.
 */
package arc.mf.model.authentication;

import arc.mf.model.service.ServiceRef;

/**
 * Service references for users, authentication domains and LDAP providers.
 */
public class AuthenticationServices {

    /**
     * Domain services cover listing, existence checks, removal, and changes to the description,
     * password length and password restrictions.
     */
    public static final ServiceRef DOMAIN_LIST = new ServiceRef("authentication.domain.list");

    public static final ServiceRef DOMAIN_EXISTS = new ServiceRef("authentication.domain.exists");

    public static final ServiceRef DOMAIN_DESTROY = new ServiceRef("authentication.domain.destroy");

    public static final ServiceRef DOMAIN_DESCRIPTION_MODIFY = new ServiceRef(
            "authentication.domain.description.modify");

    public static final ServiceRef DOMAIN_PASSWORD_LENGTH_MODIFY = new ServiceRef(
            "authentication.domain.password.length.modify");

    public static final ServiceRef DOMAIN_PASSWORD_RESTRICTION_SET = new ServiceRef(
            "authentication.domain.password.restriction.set");

    /**
     * Describes the users of a domain, paged, or counts them.
     */
    public static final ServiceRef DOMAIN_USER_DESCRIBE = new ServiceRef("authentication.user.describe");

    /**
     * Changes a domain's SAML settings; its service name sits under authentication.saml, not
     * authentication.domain.
     */
    public static final ServiceRef SAML_DOMAIN_MODIFY = new ServiceRef("authentication.saml.domain.modify");

    /**
     * User services follow; DOMAIN_USER_DESCRIBE above already refers to the user describe
     * service, despite its DOMAIN prefix.
     */
    public static final ServiceRef USER_CREATE = new ServiceRef("authentication.user.create");

    public static final ServiceRef USER_DESTROY = new ServiceRef("authentication.user.destroy");

    public static final ServiceRef USER_MODIFY = new ServiceRef("authentication.user.modify");

    public static final ServiceRef USER_RENAME = new ServiceRef("authentication.user.rename");

    public static final ServiceRef USER_EXISTS = new ServiceRef("authentication.user.exists");

    /**
     * Lists the names of the users of a domain, paged, optionally by name prefix.
     */
    public static final ServiceRef USER_LIST = new ServiceRef("authentication.user.list");

    /**
     * Reset and set are separate services; USER_CHANGE_PASSWORD below refers to password.set, not
     * to a service named change.
     */
    public static final ServiceRef USER_RESET_PASSWORD = new ServiceRef("authentication.user.password.reset");

    public static final ServiceRef USER_CHANGE_PASSWORD = new ServiceRef("authentication.user.password.set");

    /**
     * LDAP provider services: create, destroy, an existence check, and ping.
     */
    public static final ServiceRef LDAP_PROVIDER_CREATE = new ServiceRef("authentication.ldap.provider.create");

    public static final ServiceRef LDAP_PROVIDER_DESTROY = new ServiceRef("authentication.ldap.provider.destroy");

    public static final ServiceRef LDAP_PROVIDER_EXISTS = new ServiceRef("authentication.ldap.provider.exists");

    /**
     * Each ServiceRef in this class is built once, when the class is first initialized.
     */
    public static final ServiceRef LDAP_PROVIDER_PING = new ServiceRef("authentication.ldap.provider.ping");

}
