/*
 * Turns raw gestures into board actions: a press-down and a long press are passed to the board
 * view with their touch coordinates. Fling, scroll, show-press and single-tap-up are left
 * unhandled.
 */
package ee.britebex.android.dustlandsudoku.view.sudokuboard;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureListener implements GestureDetector.OnGestureListener {
    private SudokuBoardView board;

    public GestureListener(SudokuBoardView board) {
        this.board = board;
    }

    @Override
    public boolean onDown(MotionEvent event) {  
        board.handleTouchDown(event.getX(), event.getY());
        // Returning true from onDown tells GestureDetector to keep tracking this gesture; if it
        // returned false, the detector would drop the rest of the gesture and never report the
        // long press.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent down, MotionEvent event, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        board.handleLongPress(event.getX(), event.getY());
    }

    @Override
    public boolean onScroll(MotionEvent down, MotionEvent event, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

}
