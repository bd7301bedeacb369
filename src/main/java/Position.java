/**
 * A class which contains the x and y position of a pinhole or a result peg
 * 
 */
class Position {

	public int x;
	public int y;
	
	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}

}
