/*
 * The constructor accepts a rectangle but stores none of it.
 */
package unnamed;

public final class Bounds{
	
    
    public Bounds(int x, int y, int w, int h){
    }

}
