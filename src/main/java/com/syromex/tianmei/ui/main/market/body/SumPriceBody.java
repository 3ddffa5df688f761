package com.syromex.tianmei.ui.main.market.body;

import com.syromex.tianmei.base.body.BaseBody;

/**
 * Request body of the order price sum. No caller builds one yet, so it carries no fields.
 */
public class SumPriceBody extends BaseBody {
}
