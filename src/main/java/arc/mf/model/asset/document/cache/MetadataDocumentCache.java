/*
 * Keeps a static, lazily built map from document type name to MetadataDocumentRef and keeps it
 * current from system events. The first call that needs the map creates it and subscribes once to
 * SystemEventChannel. Filters are added as lookups resolve to a non-null document. Update events
 * reset the matching ref, and destroy events drop the entry and remove a filter built on that type
 * name. MetadataDocumentSet resolves each of its types through document(), so every set shares
 * these refs.
 */
package arc.mf.model.asset.document.cache;

import arc.mf.event.Filter;
import arc.mf.event.Subscriber;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventChannel;
import arc.mf.model.asset.document.MetadataDocument;
import arc.mf.model.asset.document.MetadataDocumentRef;
import arc.mf.model.asset.document.events.MetadataDocumentEvent;
import arc.mf.object.ObjectResolveHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetadataDocumentCache {

    /**
     * Null until documents() first runs; the map and the channel subscription are created
     * together, so the subscriber is added only once.
     */
    private static Map<String, MetadataDocumentRef> _docs = null;
    /**
     * The subscriber reads this field on each systemEventFilters call, so later additions and
     * removals, and the change from null to a list, show through.
     */
    private static List<Filter> _filters = null;

    private static Map<String, MetadataDocumentRef> documents() {

        if (_docs != null) {
            return _docs;
        }
        _docs = new HashMap<String, MetadataDocumentRef>();
        SystemEventChannel.add(new Subscriber() {

            @Override
            public List<Filter> systemEventFilters() {
                return _filters;
            }

            @Override
            public void process(SystemEvent se) {
                // The cast relies on delivered events being MetadataDocumentEvent; addFilterFor
                // only builds filters on the metadata-document event name.
                MetadataDocumentEvent mne = (MetadataDocumentEvent) se;
                if (mne.isDocumentUpdateEvent()) {
                    String docType = mne.object();
                    modified(docType);
                } else if (mne.isDocumentDestoryEvent()) {
                    String docType = mne.object();
                    destroyed(docType);
                }
            }
        });
        return _docs;
    }

    public static void document(final String type,
            final ObjectResolveHandler<MetadataDocument> orh) {

        final Map<String, MetadataDocumentRef> docs = documents();
        MetadataDocumentRef md = docs.get(type);
        if (md == null) {
            md = new MetadataDocumentRef(type);
            // mustExist is switched off; the callback below treats a null document as absent,
            // passes the null on and adds no filter.
            md.setMustExist(false);
            md.resolve(new ObjectResolveHandler<MetadataDocument>() {

                @Override
                public void resolved(MetadataDocument md) {

                    if (md != null) {
                        addFilterFor(md.path());
                    }
                    orh.resolved(md);
                }
            });
            // Stored right after resolution starts, so later requests for the same type reuse this
            // ref instead of building another.
            docs.put(type, md);
        } else {
            md.resolve(orh);
        }
    }

    public static MetadataDocumentSet documents(List<MetadataDocumentRef> types) {

        return new MetadataDocumentSet(types);
    }

    private static void addFilterFor(String type) {

        if (_filters == null) {
            _filters = new ArrayList<Filter>();
        }
        _filters.add(new Filter(MetadataDocumentEvent.METADATA_DOCUMENT_EVENT_NAME, type));
    }

    private static void removeFilterFor(String type) {

        if (_filters == null) {
            return;
        }
        _filters.remove(new Filter(MetadataDocumentEvent.METADATA_DOCUMENT_EVENT_NAME, type));
    }

    private static void modified(String type) {

        MetadataDocumentRef md = _docs.get(type);
        if (md != null) {
            md.reset();
        }
    }

    private static void destroyed(String type) {

        if ((_docs.remove(type)) != null) {
            removeFilterFor(type);
        }
    }
}
