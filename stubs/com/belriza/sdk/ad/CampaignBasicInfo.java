// Stand-in for the belriza SDK's campaign type: no member is called.
package com.belriza.sdk.ad;

public class CampaignBasicInfo {
}
