package com.norrenex.mars3dlivewallpaper;

/**
 * One row of the launcher lists: the text it shows.
 */
public class Model {
    /**
     * Set once in the constructor and returned unchanged.
     */
    private final String m_sName;

    public Model(String name) {
        m_sName = name;
    }

    public String getName() {
        return m_sName;
    }
}
