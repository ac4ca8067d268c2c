/*
 * Wraps caller-supplied Java source snippets in a try/catch and injects them at the start or end
 * of a javassist method. The patch condition is checked on every apply call. The two-argument
 * constructor defers that condition to BrowserStackConfig.shouldPatch, while the three-argument
 * constructor accepts any ShouldPatch. Injected code that throws at runtime is caught and logged
 * by name through the public static LOGGER field, so that field must stay public and at this class
 * name.
 */
package com.browserstack.patch;

import browserstack.shaded.javassist.CtMethod;
import browserstack.shaded.org.slf4j.Logger;

import com.browserstack.config.BrowserStackConfig;
import com.browserstack.logger.BrowserstackLoggerFactory;

public class BrowserStackPatch {

  public static final Logger LOGGER = BrowserstackLoggerFactory.getLogger(BrowserStackPatch.class);

  private String prefix = "";
  private String postfix = "";
  private ShouldPatch shouldPatchCondition;

  public BrowserStackPatch(String prefix, String postfix) {
    this(
        prefix,
        postfix,
        new ShouldPatch() {
          @Override
          public boolean execute() {
            return BrowserStackConfig.getInstance()
                .shouldPatch();
          }
        });
  }

  public BrowserStackPatch(String prefix, String postfix, ShouldPatch shouldPatchCondition) {
    this.prefix = prefix;
    this.postfix = postfix;
    this.shouldPatchCondition = shouldPatchCondition;
  }

  /**
   * Builds the text compiled into the target method, with the patch type and the method's long
   * name fixed into the log message. For example, prefix "x();" becomes "try {\nx();} catch
   * (Throwable _bStackPatchException) {\n...debug(...);\n}\n". The snippet is inserted verbatim,
   * so it must be valid source at that point.
   */
  private static String buildPatchCode(String patchCode, CtMethod ctMethod, String patchType) {
    StringBuilder sb = new StringBuilder();
    sb.append("try {\n");
    sb.append(patchCode);
    sb.append("} catch (Throwable _bStackPatchException) {\n");
    sb.append(
        String.format(
            "com.browserstack.patch.BrowserStackPatch.LOGGER.debug(\"Error:\" + _bStackPatchException +\" for %s %s\");\n",
            patchType, ctMethod.getLongName()));
    sb.append("}\n");
    return sb.toString();
  }

  public Boolean applyPrefix(CtMethod ctMethod) {

    // A null snippet or a false condition skips patching entirely.
    if (!shouldPatch() || prefix == null) {
      return false;
    }

    String patchCode = buildPatchCode(prefix, ctMethod, "prefix");

    try {
      LOGGER.trace(
          "Adding prefix " + patchCode + "for " + ctMethod.getLongName());
      ctMethod.insertBefore(patchCode);
    } catch (Exception e) {
      LOGGER.debug("Failed to add prefix for " + ctMethod.getName() + " " + e);
    }
    // Returns false whether or not insertion succeeded; a failure to compile the snippet is only
    // logged.
    return false;
  }

  public Boolean applyPostfix(CtMethod ctMethod) {

    if (!shouldPatch() || postfix == null) {
      return false;
    }

    String patchCode = buildPatchCode(postfix, ctMethod, "postfix");

    try {
      LOGGER.trace(
          "Adding postfix " + patchCode + "for " + ctMethod.getLongName());
      ctMethod.insertAfter(patchCode);
    } catch (Exception e) {
      LOGGER.debug(
          "Failed to add postfix for " + ctMethod.getLongName() + " " + e);
    }
    return false;
  }

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public String getPostfix() {
    return postfix;
  }

  public void setPostfix(String postfix) {
    this.postfix = postfix;
  }

  /**
   * Evaluated afresh on each call, so config changes made after construction still apply.
   */
  public boolean shouldPatch() {
    return shouldPatchCondition.execute();
  }
}
