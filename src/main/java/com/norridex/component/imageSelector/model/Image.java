/*
 * One selectable picture. Identity rests on path alone, so equals and hashCode ignore name and
 * time.
 */
package com.norridex.component.imageSelector.model;

import java.io.Serializable;

/**
 * 图片选择器中的一张图片
 */
public class Image implements Serializable {

    public String path;

    public String name;

    /** 加入图库的时间（秒） */
    public long time;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Image)) {
            return false;
        }
        // Images with equal paths are equal even when names or times differ; a null path equals
        // only another null path.
        return path == null ? ((Image) o).path == null : path.equals(((Image) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
