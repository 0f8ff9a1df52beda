// Stand-in for DT Exchange / Fyber Marketplace (com.fyber.inneractive.sdk.external), the client of an ad service that can't be had here.
package com.fyber.inneractive.sdk.external;

/** The user's age and gender, handed to the SDK. */
public final class InneractiveUserConfig {
  private int age;
  private Gender gender;

  /** Whether the SDK takes this age. */
  public static boolean ageIsValid(int age) {
    return age > 0 && age < 120;
  }

  public InneractiveUserConfig setAge(int age) {
    this.age = age;
    return this;
  }

  public InneractiveUserConfig setGender(Gender gender) {
    this.gender = gender;
    return this;
  }

  public enum Gender {
    MALE,
    FEMALE
  }
}
