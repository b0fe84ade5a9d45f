/*
 * Gson TypeToken subclass that carries the List<GitfData> type for parsing the gift list reply.
 */
package com.telrotia.hsdk.activity;

import com.google.gson.reflect.TypeToken;
import com.telrotia.hsdk.model.GitfData;

import java.util.List;

class GiftDataListType extends TypeToken<List<GitfData>> {
  final GiftBagActivity activity;

  GiftDataListType(GiftBagActivity giftBagActivity) {
    this.activity = giftBagActivity;
  }
}
