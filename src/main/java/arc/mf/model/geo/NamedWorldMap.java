/*
 * A world map whose type string is given by the caller and whose description is always null.
 */
package arc.mf.model.geo;

public class NamedWorldMap extends WorldMap {

    private String _type;
    
    public NamedWorldMap(String type, String name) {
        
        super(name, null);
        _type = type;
    }

    @Override
    public String type() {
        
        return _type;
    }
}
