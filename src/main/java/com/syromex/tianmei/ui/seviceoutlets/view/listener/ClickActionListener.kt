/*
 * Callbacks for navigation, test-drive and phone-call actions, each handed the possibly null
 * DealerEntity.
 */
package com.syromex.tianmei.ui.seviceoutlets.view.listener

import com.syromex.tianmei.ui.seviceoutlets.entity.DealerEntity

interface ClickActionListener {

    fun onClickNavigation(dealerEntity: DealerEntity?)

    fun onClickTestDrive(dealerEntity: DealerEntity?)

    fun onClickPhoneCall(dealerEntity: DealerEntity?)
}
