/*
 * Models an asset that carries licence metadata: terms per action, usage grants per action and
 * recipient, validity dates and an acceptance flag. The constructor reads the licence document
 * from the asset's meta element. Queries then filter terms by action, check expiry against the
 * current time and test whether a requested usage is covered by a grant.
 */
package arc.mf.model.licence;

import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.Asset;
import arc.mf.model.asset.document.MetadataDocumentRef;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LicenceAsset extends Asset {

    public static final String LICENCE_NAMESPACE = "arc.licence";
    public static final String QUALIFIED_LICENCE_DOC_NAME = LICENCE_NAMESPACE
            + ":licence";
    public static MetadataDocumentRef DOCUMENT = new MetadataDocumentRef(
            QUALIFIED_LICENCE_DOC_NAME);

    public enum Action {
        ANY, VIEW, DOWNLOAD, EXPORT, BROADCAST;
        /**
         * Matching ignores case, and any unrecognised string, "any" included, falls back to ANY; a
         * null argument throws NullPointerException.
         */
        public static Action action(String a) {
            if (a.equalsIgnoreCase("view")) {
                return VIEW;
            }
            if (a.equalsIgnoreCase("download")) {
                return DOWNLOAD;
            }
            if (a.equalsIgnoreCase("export")) {
                return EXPORT;
            }
            if (a.equalsIgnoreCase("broadcast")) {
                return BROADCAST;
            }
            return ANY;
        }

        public String serverValue() {
            // Gives the lowercase constant name, for example "download" for DOWNLOAD.
            return this.name().toLowerCase();
        }
    }

    public static final String ANY_RECIPIENT = "any";

    public static class Usage {

        private Action _action;
        private List<String> _recipients;

        public Usage(Action action, List<String> recipients) {
            _action = action;
            _recipients = recipients;
        }

        /**
         * Each usage element gives one action, taken from its action attribute, and a one-item
         * recipient list taken from the element's text.
         */
        public Usage(XmlElement ue) {
            _action = Action.action(ue.value("@action"));
            _recipients = ListUtil.list(new String[] { ue.value() });
        }

        public Action action() {
            return _action;
        }

        public List<String> recipients() {
            return _recipients;
        }
    }

    public static class Terms {

        private String _terms;
        private Action _a;

        public Terms(String terms, Action a) {
            _terms = terms;
            _a = a;
        }

        public String terms() {
            return _terms;
        }

        public Action action() {
            return _a;
        }
    }

    private String _name;
    private String _type;
    private List<Terms> _terms;
    private List<Usage> _usage;
    private boolean _accepted;
    private Date _startDate, _endDate, _disposalDate;

    public LicenceAsset(XmlElement xe) throws Throwable {

        super(xe);

        XmlElement le = xe.element("meta/" + QUALIFIED_LICENCE_DOC_NAME);
        // Without the licence document the terms, usage and dates stay null, which
        // licenceTermsFor, permits and expired treat as no terms, no restrictions and no expiry.
        if (le != null) {
            restore(le);
        }

        // Acceptance is the inverse of require-acceptance, which defaults to true, so a missing
        // flag leaves the licence unaccepted until setAccepted is called.
        _accepted = !xe.booleanValue("licence/require-acceptance", true);

    }

    public boolean equals(Object o) {
        if (o instanceof LicenceAsset) {
            LicenceAsset a = (LicenceAsset) o;
            // Only asset ids are compared.
            if (a.id() == this.id()) {
                return true;
            }
        }
        return false;
    }

    private void restore(XmlElement le) throws Throwable {

        _name = le.value("name");
        _type = le.value("type");
        _terms = le.elements("terms", new Transformer<XmlElement, Terms>() {

            @Override
            protected Terms doTransform(XmlElement te) throws Throwable {
                // A terms element without an action attribute applies to every action.
                return new Terms(te.value(), Action.action(te.stringValue(
                        "@action", "any")));
            }
        });
        _usage = le.elements("usage", new Transformer<XmlElement, Usage>() {

            @Override
            protected Usage doTransform(XmlElement ue) throws Throwable {
                return new Usage(ue);
            }
        });
        _startDate = le.dateValue("start-date");
        _endDate = le.dateValue("end-date");
        _disposalDate = le.dateValue("disposal-date");
    }

    public String licenceName() {
        return _name;
    }

    public String licenceType() {
        return _type;
    }

    public Date startDate() {
        return _startDate;
    }

    public Date endDate() {
        return _endDate;
    }

    public boolean expired() {
        if (_endDate == null) {
            return false;
        }
        // Expired means the end date is before the current clock time.
        return _endDate.before(new Date());
    }

    public Date disposalDate() {
        return _disposalDate;
    }

    public List<Terms> licenceTerms() {
        return _terms;
    }

    /**
     * Collects the terms whose action is the requested one or ANY, in document order; returns null
     * when no licence document was read and an empty list when nothing matches.
     */
    public List<String> licenceTermsFor(Action a) {
        if (_terms == null) {
            return null;
        }
        List<String> terms = new ArrayList<String>();
        for (Terms t : _terms) {
            if (t.action().equals(a) || t.action().equals(Action.ANY)) {
                terms.add(t.terms());
            }
        }
        return terms;
    }

    public String concatenateLicenceTermsFor(Action a) {
        List<String> terms = licenceTermsFor(a);
        if (terms == null) {
            return null;
        }
        // A single term is returned unchanged, and several are joined with a blank line, so
        // ["A","B"] gives "A\n\nB"; an empty list gives an empty string.
        if (terms.size() == 1) {
            return terms.get(0);
        }
        StringBuffer sb = new StringBuffer();
        int nb = 0;
        for (String t : terms) {
            if (nb++ > 0) {
                sb.append("\n\n");
            }
            sb.append(t);
        }
        return sb.toString();
    }

    public List<Usage> licenceUsage() {
        return _usage;
    }

    public boolean accepted() {
        return _accepted;
    }

    public void setAccepted(boolean state) {
        _accepted = state;
    }

    /**
     * A usage is permitted when no usage grants were read, or when some grant has the same action
     * and either lists no recipients or lists every requested recipient. For example, a VIEW grant
     * to ["x","y"] permits VIEW to ["x"] but not to ["z"].
     */
    public boolean permits(Usage usage) {
        if (_usage == null) {
            return true;
        }
        for (Usage u : _usage) {
            // Action matching is exact, so a grant for ANY does not cover a VIEW request.
            if (u.action().equals(usage.action())) {
                // A request with null recipients passes only a grant whose recipient list is also
                // null.
                if (u.recipients() == null
                        || (usage.recipients() != null && u.recipients()
                                .containsAll(usage.recipients()))) {
                    return true;
                }
            }
        }
        return false;
    }
}
