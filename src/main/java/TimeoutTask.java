/*
 * When the timer fires, creates a ResultScreen with an empty string.
 */
import java.util.TimerTask;

public class TimeoutTask extends TimerTask
{

	public void run()
	{
		new ResultScreen("");
	}

}
