/*
 * An operation result that also carries the collection of entry identifiers the add produced.
 */
package arc.mf.model.calendar;

import java.util.Collection;

public class EntryAddOpResult extends OpResult {
	
	
	private Collection<String> _cids;
	
	public  EntryAddOpResult(boolean success ,
			                 String note,
			                 Collection<String> cids){
		
		
		super(success, note);
		_cids = cids;
	}
	
	public Collection<String> entryCids(){
		return _cids;
	}
	
}
