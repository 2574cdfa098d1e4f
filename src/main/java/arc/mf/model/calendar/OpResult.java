/*
 * Holds whether a calendar operation succeeded, along with a free-text note about it.
 */
package arc.mf.model.calendar;

public class OpResult {
	
	
	private boolean _success;
	private String _note;
	
	public  OpResult(boolean success ,
			                 String note){
		_success = success;
		_note = note;
	}
	
	public boolean sucess(){
		return _success;
	}
	
	public String note(){
		return _note;
	}
	
}
