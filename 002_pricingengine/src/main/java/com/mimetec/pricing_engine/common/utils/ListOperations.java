package com.mimetec.pricing_engine.common.utils;

import com.mimetec.pricing_engine.common.exceptions.UnexpectedCollectionSizeException;

import java.util.List;

/**
 * List operations.
 */
public class ListOperations {

  /**
   * Gets first element from list if list is not empty.
   *
   * @param <T>  type of list elements
   * @param list list to operate on
   * @return first element from given list or null if list is null or empty
   */
  public static <T> T getFirstListItemOrNull(List<? extends T> list) {
    if ((list != null) && (!list.isEmpty())) {
      return list.get(0);
    }
    return null;
  }

  /**
   * Gets first element from list if list is not empty and list has not length greater than 1.
   *
   * @param <T>  type of list elements
   * @param list list to operate on
   * @return first element from given list or null if list is null or empty
   * @throws UnexpectedCollectionSizeException Throws an UnexpectedCollectionSizeException if the list length is greater than 1
   */
  public static <T> T getFirstListItemOrNullWithLengthCheck(List<? extends T> list) throws UnexpectedCollectionSizeException {

    // List is null
    // List is empty
    if ((list == null) || (list.isEmpty())) {
      return null;
    }

    // More than one item is not allowed
    if (list.size() > 1) {
      throw new UnexpectedCollectionSizeException("One item expected only", list);
    }

    return list.get(0);
  }

  private ListOperations() {
  }
}
