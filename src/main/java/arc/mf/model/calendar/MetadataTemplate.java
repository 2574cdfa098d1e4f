/*
 * Reads a metadata document reference and whether it is optional or mandatory from one XML
 * element.
 */
package arc.mf.model.calendar;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.document.MetadataDocumentRef;

public class MetadataTemplate {
	
	public static enum Requirement {
		OPTIONAL, MANDATORY;
		
		/**
		 * Matching ignores case, so "mandatory" gives MANDATORY. An unknown name gives null.
		 */
		public static Requirement requirement(String name){
			for (Requirement r : values()){
				if (r.name().equalsIgnoreCase(name)){
					return r;
				}
			}
			return null;
		}
	}
	
	private MetadataDocumentRef _doc;
	private Requirement _req;
	
	public MetadataTemplate(XmlElement xe) throws Throwable{
		_doc = new MetadataDocumentRef(xe.value());
		// A missing or unrecognised requirement attribute leaves _req null.
		_req = Requirement.requirement(xe.value("@requirement"));
	}
	
	public MetadataDocumentRef document(){
		return _doc;
	}
	
	public Requirement requirement(){
		return _req;
	}

}
