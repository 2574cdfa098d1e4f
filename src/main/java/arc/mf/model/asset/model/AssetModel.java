/*
 * Builds an asset model from its XML description: name, icon, label, description, a list of
 * entities, a list of activities and an optional hierarchy kind. Each entity is given a reference
 * back to this model, so it can later read the model's name. Callers then query the parsed data:
 * root entities, entity lookup by type, activities filtered by actor roles, and a root LayoutRef
 * for an activity and device. All state is set once in the constructor, since the class has no
 * setters.
 */
package arc.mf.model.asset.model;

import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Predicate;
import arc.mf.client.util.Transform;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;

import java.util.List;

public class AssetModel {
    /**
     * Parsed from the hierarchy element by upper-casing its text, so "cid" or "Collection" map to
     * CID or COLLECTION.
     */
    public static enum Hierarchy { 
        CID,              
        COLLECTION 
    }    

    private String _name;
    private String _icon;
    private String _label;
    private String _description;
    private List<AssetModelEntity> _entities;
    private Hierarchy _hierarchy;
    private List<ModelActivity> _activities;
 
    public AssetModel(XmlElement me) throws Throwable {
        _name = me.value("@name");
        _icon = me.value("icon");
        _description = me.value("description");
        _label = me.value("label");
        _entities = me.elements("entity", new Transformer<XmlElement, AssetModelEntity>() {
            @Override
            protected AssetModelEntity doTransform(XmlElement me) throws Throwable {
                // AssetModelRef wraps this model instance, giving each entity a back-reference to
                // the model that owns it.
                return new AssetModelEntity( new AssetModelRef(AssetModel.this), me);
            }
        });
        
        _activities = me.elements("activity", new Transformer<XmlElement,ModelActivity>() {
            @Override
            protected ModelActivity doTransform(XmlElement ae) throws Throwable {
                return new ModelActivity(ae);
            }});

        String hierarchy = me.value("hierarchy");
        if (hierarchy != null) {
            // valueOf throws IllegalArgumentException for any text other than the two enum names,
            // and that exception leaves the constructor; a missing element leaves the hierarchy
            // null.
            _hierarchy = Hierarchy.valueOf(hierarchy.toUpperCase());
        }
    }
    
    public String name() { return _name; }
    
    /**
     * Falls back to the name when no label element was given.
     */
    public String displayName() { return _label==null?_name:_label; }
    
    public String description() { return _description; }
  
    public String icon() { return _icon; }
    
    public Hierarchy hierarchy() { return _hierarchy;}
    
    /**
     * False when the hierarchy is null or COLLECTION.
     */
    public boolean isCidHierarchy() { return _hierarchy == Hierarchy.CID;}
  
    /**
     * Returns null when no entities were parsed, otherwise a new filtered list of the entities
     * whose isRoot() is true.
     */
    public List<AssetModelEntity> rootEntities() {
        if(_entities==null) return null;

        return Transform.filter(_entities, new Predicate<AssetModelEntity> (){
            @Override
            protected boolean doEval(AssetModelEntity me) throws Throwable {
                return me.isRoot();
            }});
    }
    
    public List<AssetModelEntity> entities() { return _entities; }

    /**
     * Linear scan by the unqualified type string; returns the first match, or null if none
     * matches.
     */
    public AssetModelEntity entity(String type) {
        for (AssetModelEntity e : _entities) {
            if (e.type().equals(type)) {
                return e;
            }
        }

        return null;
    }

    public List<ModelActivity> activities() {
        return _activities;
    }
    
    public boolean userCanCreateInstance() {
        return true;
    }
    
    /**
     * Returns null when the model has no activities, and every activity when no roles are given.
     * Otherwise it keeps an activity if any one role passes allowedFor; e.g. roles [a, b] keep an
     * activity allowed only for b.
     */
    public List<ModelActivity> activitiesFor(final List<String> actorRoles) {
        if (ListUtil.isEmpty(_activities)) {
            return null;
        } else if ( ListUtil.isEmpty(actorRoles) ) {
            return _activities;
        }
        
        return Transform.filter(_activities, new Predicate<ModelActivity>(){
            @Override
            protected boolean doEval(ModelActivity activity) throws Throwable {
                for(String role : actorRoles) {
                    // only let the user have access if one of the
                    // activity roles matches one of his roles 
                    if( activity.allowedFor(role)) {
                        return true;
                    } 
                }
                return false;
            }});
    }
    
    /**
     * Builds a root layout reference keyed by the model name. The activity is optional, but the
     * device must not be null because its name is read.
     */
    public LayoutRef rootLayoutFor(ModelActivity activityContext, ModelDevice targetDevice) {
        LayoutRef l = new LayoutRef(_name);
        l.setRoot(true);
        if (activityContext != null) {
            l.setActivity(activityContext.name());
        }
        l.setDevice(targetDevice.name());
        
        return l;
    }

}
