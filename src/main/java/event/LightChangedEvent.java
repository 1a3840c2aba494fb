package event;

/**
 * Posted on the event bus when the answer light is switched on or off.
 */
public class LightChangedEvent {

    /**
     * FragmentFactory ignores this value and rebinds every row.
     */
    public final boolean lightOn;

    public LightChangedEvent(boolean lightOn) {
        this.lightOn = lightOn;
    }
}
