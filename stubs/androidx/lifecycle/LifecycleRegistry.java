// Stand-in for androidx.lifecycle.LifecycleRegistry: the Lifecycle that FragmentActivity and
// Fragment move through their states; events go to the LifecycleEventObservers added.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final List<LifecycleObserver> observers = new ArrayList<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.contains(observer)) return;
        observers.add(observer);
        // A late observer is brought up to the current state at once.
        if (observer instanceof LifecycleEventObserver && state.isAtLeast(State.CREATED)) {
            Event event = state == State.CREATED ? Event.ON_CREATE
                    : state == State.STARTED ? Event.ON_START : Event.ON_RESUME;
            ((LifecycleEventObserver) observer).onStateChanged(owner, event);
        }
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            if (observer instanceof LifecycleEventObserver && observers.contains(observer)) {
                ((LifecycleEventObserver) observer).onStateChanged(owner, event);
            }
        }
    }
}
