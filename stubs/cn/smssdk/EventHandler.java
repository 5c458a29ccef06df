// Stand-in for the SMS verification service's callback (an outside service): handlers registered
// with SMSSDK get afterEvent(event, result, data) for every request result.
package cn.smssdk;

public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
