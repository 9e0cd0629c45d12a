package app.codec;

/**
 * Maps a zero-based index to its one-based value, defaulting to 1.
 */
abstract class AvailabilityMapper {

  /**
   * Returns the value whose zero-based index equals code: 0 gives 1, 5 gives 6, anything else
   * gives 1.
   */
  static int toValue(int code) {
    int[] array = new int[] {1, 2, 3, 4, 5, 6};
    int i = 0;
    int length = 6;
    while (i < length) {
      int a = array[i];
      if (a - 1 == code) {
        return a;
      }
      i++;
    }
    return 1;
  }
}
