/*
 * Stand-in for the outside com.ibm.logging toolkit, which no registry serves.
 * Written only from how this project calls it.
 */
package com.ibm.logging;

/**
 * Constants of the toolkit; this project names none of them.
 */
public interface IConstants {
}
