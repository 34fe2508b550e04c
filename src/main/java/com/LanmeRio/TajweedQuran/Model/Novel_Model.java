/*
 * Has no fields, so every instance serializes to the same empty state.
 */
package com.LanmeRio.TajweedQuran.Model;

import java.io.Serializable;

/**
 * An entry of Novel_Model_Main's Ads list, passed between screens as the extra "Array2".
 */
public class Novel_Model implements Serializable {

	public Novel_Model() {
	}

}
