/*
 * A labeled span whose offsets start at -1 for unset and whose URL parts start empty; valid is
 * derived from endOffset only.
 */
package apms.util;

public class RequestSpan {

	public String label;
	public int index;
	public int startOffset;
	public int endOffset;
	public int lastOffset;
	public String host;
	public String path;
	public String query;
	public String fragment;
	
	public boolean valid;
	public boolean skipped;
	
	public RequestSpan(String label, int index) {

		this.label = label;
		this.index = index;

		startOffset = -1;
		endOffset = -1;
		lastOffset = -1;

		host = "";
		path = "";
		query = "";
		fragment = "";

		valid = false;
		skipped = false;
	}
	
	public void refreshValid() {
		
		// Valid does not follow endOffset on its own; call this after setting endOffset.
		if (endOffset == -1) {
			valid = false;
		} else {
			valid = true;
		}
	}
}
