/*
 * Carries only Destroyable and adds no members of its own.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.Destroyable;

public interface WatchFaceModel extends Destroyable {
}
