/*
 * Holds transform settings: a metadata profile, a CSV template, a namespace layout and a list of
 * namespace-matching strings. build() returns an instance only when isValid accepts it, while the
 * constructors and setters do no checking.
 */
package arc.mf.model.asset.task;

import arc.mf.model.asset.namespace.NamespaceTransformTemplate;

import java.util.List;

public class TransformTemplate {
	
	
	private String _profile;
	private String _csvTemplate;
	private NamespaceTransformTemplate _layout;
	private List<String> _namespaceMatching;
	
	public TransformTemplate(){
		
	}
	
	public TransformTemplate(String metadataProfile, String csvTemplate, NamespaceTransformTemplate layout) {
		super();
		setLayout(layout);
		setCsvTemplate(csvTemplate);
		setProfile(metadataProfile);
	}
	
	public NamespaceTransformTemplate layout(){
		return _layout;
	}
	
	public void setLayout(NamespaceTransformTemplate layout){
		_layout = layout;
	}

	public List<String> namespaceMatching() {
		return _namespaceMatching;
	}
	
	public void setNamespaceMatching(List<String> values){
		_namespaceMatching = values;
	}

	public String profile() {
		return _profile;
	}
	
	public void setProfile(String value){
		_profile = value;
	}

	public String csvTemplate() {
		return _csvTemplate;
	}

	public void setCsvTemplate(String template) {
		_csvTemplate = template;
	}

	/**
	 * Valid when a profile is set, or when a layout with non-null paths is set; the CSV template
	 * and namespace matching are not checked. For example, a null profile with a layout whose
	 * paths are null gives false.
	 */
	public boolean isValid() {
		if ((_profile == null) &&
			((_layout == null) || (_layout.paths() == null)))	
		{
			return false;
		}
		return true;
	}

	/**
	 * Returns null rather than an invalid template.
	 */
	public static TransformTemplate build(String profile, String csvTemplate,
			NamespaceTransformTemplate layout) {
		
		TransformTemplate tt = new TransformTemplate();
		tt.setProfile(profile);
		tt.setCsvTemplate(csvTemplate);
		tt.setLayout(layout);
		if (tt.isValid()){
			return tt;
		}
		
		return null;
	}


}
