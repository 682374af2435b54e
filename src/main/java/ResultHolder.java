/*
 * The constructor creates a local Random and keeps no fields.
 */
import java.util.Random;

final class ResultHolder
{

       public ResultHolder(){
	    Random rand=new Random();

     }
}
