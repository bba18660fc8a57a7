/*
 * Tracks the touch points on a view and, after each handled touch event, posts all their
 * coordinates on the bus as one InstrumentTouchEvent. onTouch keeps a SparseArray of {x, y}
 * samples keyed by the event's action index and adds, updates or removes one entry per action.
 * notifyPointers then flattens the map into a single coordinate array. Unhandled actions change
 * nothing and post nothing.
 */
package com.calrevel.ui.score;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.InstrumentTouchEvent;

public class PointerTouchListener implements View.OnTouchListener {

    /**
     * Created on the first touch. Keys are action indices and values are two-element {x, y} arrays
     * that are updated in place.
     */
    private SparseArray<float[]> pointers;


    /**
     * SparseArray iterates in ascending key order. For example, entries 0:(10,20) and 1:(30,40)
     * give [10, 20, 30, 40], and an empty map posts an empty array.
     */
    private void notifyPointers(){
        float[] coords = new float[pointers.size()*2];
        int index = 0;
        for (int i=0;i<pointers.size();i++) {
            int key = pointers.keyAt(i);
            // get the object by the key.
            float[] c = pointers.get(key);
            coords[index++] = c[0];
            coords[index++] = c[1];
        }
        BusProvider.getBus().post(new InstrumentTouchEvent(coords));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (pointers == null)
            pointers = new SparseArray<>();
        // The mask removes the pointer-index bits, so the POINTER_DOWN and POINTER_UP cases match
        // for any pointer.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float[] sample;
        int id;
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:   // new pointer
                id = event.getActionIndex();
                sample = new float[]{event.getX(event.getActionIndex()), event.getY(event.getActionIndex())};
                pointers.put(id, sample);

                notifyPointers();
                break;
            case MotionEvent.ACTION_DOWN: // first pointer
                id = event.getActionIndex();
                sample = new float[]{event.getX(), event.getY()};
                pointers.put(id, sample);

                notifyPointers();
                break;
            // Removes the entry if it exists. The event is still posted, so lifting the last
            // pointer sends an empty array.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                id = event.getActionIndex();
                float[] coord = pointers.get(id);
                if (coord != null)
                    pointers.remove(id);
                notifyPointers();
                break;
            case MotionEvent.ACTION_CANCEL:
                id = event.getActionIndex();
                coord = pointers.get(id);
                if (coord != null)
                    pointers.remove(id);
                notifyPointers();
                break;
            case MotionEvent.ACTION_MOVE:
                id = event.getActionIndex();
                sample = pointers.get(id);
                // MOVE only updates a sample that already exists, and it writes the event's
                // default (first-pointer) coordinates.
                if (sample != null) {
                    sample[0] = event.getX();
                    sample[1] = event.getY();
                }

                notifyPointers();
                break;
        }
        // Returns true for every action, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
