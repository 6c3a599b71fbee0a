/*
 * Builds the point record in memory, one line per call in call order; the caller supplies the -1
 * width for a pen-up.
 */
package cn.org.bjca.anysign.core.input;

/**
 * Point record of a drawing view: one "x,y,width,time" line per point, where a width of -1 marks
 * the pen leaving the paper.
 */
public class PointsRecorder {

    private StringBuilder record = new StringBuilder();

    public void recordPoint(int x, int y, int width, long time) {
        record.append(x).append(',').append(y).append(',').append(width).append(',').append(time).append('\n');
    }

    public String getRecordString() {
        return record.toString();
    }

    public void clear() {
        // Starts a fresh record; strings returned earlier are unaffected.
        record = new StringBuilder();
    }
}
