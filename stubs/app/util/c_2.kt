// Stand-in for a renamed library class that InstanceProvider extends; no member of it is used.
package app.util

class c_2
