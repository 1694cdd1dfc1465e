package kankan.wheel.widget;

/**
 * Stand-in for the outside wheel widget library (not served): told when a wheel's item changes.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
