/*
 * Holds one count from a count reply; if it is never set it reads 0.
 */
package com.galririo.threesixty.seoshop.restimp;

public class GetCountResponse {
    int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
