package com.norrenex.lib_ui_base.common;

import java.util.Random;

/**
 * Random values in [0, 1) passed through a first-order low-pass filter, so consecutive values
 * stay near each other; the filter starts at 0, hence callers draw a few values first.
 */
public class FilteredRandomFloat {
    private final Random m_Random = new Random();
    private float m_fValue = 0.0f;

    public float NextFloat() {
        // Takes half the previous value plus half a new draw: starting from 0, draws of 0.8 and
        // 0.2 give 0.4 then 0.3.
        m_fValue = 0.5f * m_fValue + 0.5f * m_Random.nextFloat();
        return m_fValue;
    }
}
