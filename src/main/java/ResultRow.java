import java.util.Vector;

/**
 * A class which contains the positions of a row of results
 * 
 */
class ResultRow {
	
	/**
	 * Result peg positions, indexed by result slot in the order they were added.
	 */
	public Vector pos;
	
	public ResultRow() {
		pos = new Vector();
	}
	
	public void addPosition(int x, int y) {
		pos.addElement(new Position(x,y));
	}
	
	public Position getPosition(int pos) {
		return (Position)this.pos.elementAt(pos);
	}

}
