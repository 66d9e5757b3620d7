/*
 * Parses a user name and a total value from JSON, rounding the value to one decimal with
 * HALF_DOWN, so "2.35" gives 2.3 and "2.36" gives 2.4. On a parse failure the error is only
 * logged, and any field not yet read stays null.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass.reward;

import com.obtezo.zuoyeshenqi.afanti.utils.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

public class RewardRecord {
    private String userName;
    private BigDecimal totalValue;

    public RewardRecord(JSONObject jsonObject){
        try{
            this.userName = jsonObject.getString("user_name");
            this.totalValue = new BigDecimal(jsonObject.getString("total_value")).setScale(1, RoundingMode.HALF_DOWN);
        }catch (Exception e){
            Logger.debug("RewardRecord", "constructor, error: " + e.toString());
        }
    }

    public String getUserName() {
        return userName;
    }

    public BigDecimal getTotalValue() {
        return totalValue;
    }
}
