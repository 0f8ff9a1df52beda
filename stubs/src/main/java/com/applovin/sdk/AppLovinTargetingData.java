// Stand-in for AppLovin (com.applovin), the client of an ad service that can't be had here.
package com.applovin.sdk;

import java.util.List;

public final class AppLovinTargetingData {
  private AppLovinGender gender;
  private List<String> keywords;
  private Integer yearOfBirth;

  public AppLovinGender getGender() {
    return gender;
  }

  public void setGender(AppLovinGender gender) {
    this.gender = gender;
  }

  public List<String> getKeywords() {
    return keywords;
  }

  public void setKeywords(List<String> keywords) {
    this.keywords = keywords;
  }

  public Integer getYearOfBirth() {
    return yearOfBirth;
  }

  public void setYearOfBirth(Integer yearOfBirth) {
    this.yearOfBirth = yearOfBirth;
  }
}
