/*
 * Holds two lists of strings, color and mark, exposed only through getters; the class itself never
 * assigns them.
 */
package added.model;

import java.util.ArrayList;

public class ColorsMarksResponse {
    private ArrayList<String> color;

    private ArrayList<String> mark;

    public ArrayList<String> getColor() {
        return color;
    }

    public ArrayList<String> getMark() {
        return mark;
    }
}
