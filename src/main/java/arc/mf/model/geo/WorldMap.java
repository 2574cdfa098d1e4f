/*
 * Base class for world maps that hold a name and a description, with each subclass supplying
 * type(); equality and toString are built on type and name.
 */
package arc.mf.model.geo;

import arc.mf.client.util.ObjectUtil;

public abstract class WorldMap {

    private String _name;
    private String _description;

    protected WorldMap(String name, String description) {

        _name = name;
        _description = description;
    }
    
    /**
     * Two maps are equal when both type() and name() match; the description is ignored.
     */
    @Override
    public boolean equals(Object o) {
        
        if(o instanceof WorldMap) {
            WorldMap wm = (WorldMap)o;
            if(!ObjectUtil.equals(type(), wm.type())) {
                return false;
            }
            if(!ObjectUtil.equals(name(),wm.name())) {
                return false;
            }
            return true;
        }
        return false;
    }
    
    public abstract String type();
    
    public String name() {
        
        return _name;
    }

    public String description() {

        return _description;
    }

    @Override
    public String toString() {
        
        return name();
    }
}
