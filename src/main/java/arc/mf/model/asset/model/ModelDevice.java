package arc.mf.model.asset.model;

/**
 * Enumerates three device kinds: desktop, phone and tablet.
 */
public enum ModelDevice {

    DESKTOP, PHONE, TABLET

}
