package com.ralrino;

/**
 * Interface that supplies the current user's type and id as strings.
 */
public interface UserIdentityProvider {
  String getUserType();

  String getUserId();
}
