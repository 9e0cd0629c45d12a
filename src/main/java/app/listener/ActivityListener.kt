package app.listener

/**
 * Marks what follows the host Activity's lifecycle (screens and prompts): the host hands its
 * lifecycle on to them through their onCreateUi to onDestroyUi hooks.
 */
interface ActivityListener
