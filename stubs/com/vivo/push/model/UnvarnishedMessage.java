/* Stand-in for the Vivo push SDK's pass-through message (only handed on; no field is read here). */
package com.vivo.push.model;

import java.io.Serializable;

public class UnvarnishedMessage implements Serializable {
}
