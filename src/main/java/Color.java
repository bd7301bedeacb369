/**
 * A class which contains the RGB values of a peg colour
 * 
 */
class Color {

	public int red;
	public int green;
	public int blue;
	
	public Color(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

}
