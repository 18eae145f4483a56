/*
 * Declares no members of its own and carries only the Destroyable contract.
 */
package com.belvinor.www.fireboltt.contract;

import com.belvinor.www.fireboltt.base.Destroyable;

public interface DeviceModel extends Destroyable {
}
