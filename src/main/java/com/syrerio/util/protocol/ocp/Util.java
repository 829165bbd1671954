package com.syrerio.util.protocol.ocp;

class Util implements Constants {

  /**
   * Returns true only when option indexes optionTypes and its base type (the low byte) is 5 or 6.
   * The byte value itself is never checked.
   */
  static boolean validData(int option, byte data) {
    int base;
    if (option < optionTypes.length) {
      base = optionTypes[option]&0xff;
      if(base==6||base==5) {
        // any value is valid for these base types.
        return true;
      }
    }
    return false;
  }
  /**
   * Returns true only for base types 8 and 10. The int value is not checked.
   */
  static boolean validData(int option, int data) {
    int base;
    if (option < optionTypes.length) {
      base = optionTypes[option]&0xff;
      if(base==8||base==10) {
        // any value is valid for these base types.
        return true;
      }
    }
    return false;
  }
  /**
   * Returns true only for base type 7. The short value is not checked.
   */
  static boolean validData(int option, short data) {
    int base;
    if (option < optionTypes.length) {
      base = optionTypes[option]&0xff;
      if(base==7) {
        // any value is valid for this base type.
        return true;
      }
    }
    return false;
  }
  /**
   * Each optionTypes entry packs the base type in the low byte, a multi flag in bit 15 and a size
   * from bit 16 up. An option outside the table falls back to base 9 with size 1, so any array of
   * 1 to 255 bytes passes.
   */
  static boolean validData(int option, byte[] data) {
    int base=9, size=1;
    boolean multi=false;
    if(data==null) return false;
    if (option < optionTypes.length) {
      base = optionTypes[option]&0xff;
      multi = (optionTypes[option]&0x8000)!=0;
      size = optionTypes[option]>>16;
    }

    switch(base) {
      case 1:
      case 3:
      case 4:
      case 9:
        // variable length: at least the minimum size, no longer than possible
        return data.length>=size&&data.length<=Message.MAX_OPTIONS_SIZE;
      case 5:
      case 6:
        size=1;
        break;
      case 7:
        size=2;
        break;
      case 8:
      case 10:
        size=4;
        break;
      case 11:
        size=8;
        break;
      // These types have only a minimum length and no upper bound.
      case 12:
      case 13:
        return data.length>=size;
      default:
        return false;
    }

    // Either the exact size, or for multi types a nonzero multiple of size up to 255. For example,
    // size 4 accepts 4, 8, ..., 252.
    return
           data.length==size
           // --or--
           ||
           (
           multi&&                   // and
           data.length!=0&&         // not zero len
           data.length<=Message.MAX_OPTIONS_SIZE&& // not longer than possible
           data.length%size==0       // data len is a multiple of the base size
           );
  }
  /**
   * 0 and 255 are both rejected.
   */
  static boolean validOption(int option) {
    return option>0&&option<Message.MAX_OPTION;
  }

}
