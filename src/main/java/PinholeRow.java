import java.util.Vector;

/**
 * A class which contains the positions of a row of pinholes
 * 
 */
class PinholeRow {

	/**
	 * Pinhole positions, indexed by column in the order they were added.
	 */
	public Vector pos;
	
	public PinholeRow() {
		pos = new Vector();
	}
	
	public void addColumn(int x, int y) {
		pos.addElement(new Position(x,y));
	}
	
	public Position getColumn(int pos) {
		return (Position)this.pos.elementAt(pos);
	}
	
}
